package com.amazon.device.messaging;

import android.app.IntentService;
import android.content.Intent;

/** Stand-in for the ADM client: hands a registration result or a message to the app's callbacks. */
public abstract class ADMMessageHandlerBase extends IntentService
{
	public static final String REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	public static final String RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_UNREGISTERED = "unregistered";

	protected ADMMessageHandlerBase(String name)
	{
		super(name);
	}

	protected abstract void onMessage(Intent intent);

	protected abstract void onRegistrationError(String errorId);

	protected abstract void onRegistered(String registrationId);

	protected abstract void onUnregistered(String registrationId);

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(RECEIVE.equals(intent.getAction()))
			onMessage(intent);
		else if(intent.hasExtra(EXTRA_ERROR))
			onRegistrationError(intent.getStringExtra(EXTRA_ERROR));
		else if(intent.hasExtra(EXTRA_UNREGISTERED))
			onUnregistered(intent.getStringExtra(EXTRA_UNREGISTERED));
		else if(intent.hasExtra(EXTRA_REGISTRATION_ID))
			onRegistered(intent.getStringExtra(EXTRA_REGISTRATION_ID));
	}
}
