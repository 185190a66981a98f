/*
 * Relays each Amazon in-app purchasing callback unchanged to a WarBilling object, so the billing
 * logic stays in that class and this class is only the listener handed to the purchasing SDK.
 */
package com.alsara.utils;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

/** Forwards Amazon purchasing callbacks to a WarBilling instance.
 */
public class WarBillingAmazonObserver implements PurchasingListener {
	
	/**
	 * Static, so the most recently constructed observer sets the target for every instance; each
	 * callback reads it when it fires, not when its observer was made.
	 */
	public static WarBilling activity;
	
	public WarBillingAmazonObserver(WarBilling iap){
		activity = iap;
	}

	public void onSdkAvailable(final boolean isSandbox) {
		
		activity.onSdkAvailable(isSandbox);
		
	}

	@Override
	public void onUserDataResponse(UserDataResponse userDataResponse) {
		activity.onUserDataResponse(userDataResponse);
	}

	@Override
	public void onProductDataResponse(ProductDataResponse productDataResponse) {
		activity.onProductDataResponse(productDataResponse);
		
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		activity.onPurchaseResponse(purchaseResponse);		
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		activity.onPurchaseUpdatesResponse(purchaseUpdatesResponse);		
	}

}
