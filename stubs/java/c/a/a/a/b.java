package c.a.a.a;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the outside library the game starts: keeps what it is given. */
public class b
{
	private static final b instance = new b();
	public Context context;
	public Activity activity;

	public static b a()
	{
		return instance;
	}

	public void a(Context c)
	{
		context = c;
	}

	public void a(Activity act)
	{
		activity = act;
	}
}
