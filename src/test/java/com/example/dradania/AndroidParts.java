/*
 * Robolectric shadows that the tests use in place of the built-in ones for TabHost, Toast and
 * SmsManager.
 */
package com.example.dradania;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** Parts of Android that Robolectric's built-in shadows leave out, as the app (target SDK 22) meets them. */
public class AndroidParts {

	/** Android's own TabHost: the built-in shadow puts no tab indicators into the TabWidget. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * With no overridden methods, these two shadows let the framework's own TabHost and TabSpec
	 * code run.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A text toast has a view that shows its text, which the built-in shadow leaves out. */
	@Implements(Toast.class)
	public static class TextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			// The built-in shadow records the text, and the added TextView gives tests a view to
			// read through getView.
			Toast toast = ShadowToast.makeText(context, text, duration);
			TextView view = new TextView(context);
			view.setText(text);
			toast.setView(view);
			return toast;
		}
	}

	/** The phone's SMS service splits a long text, which Robolectric, having no SMS service, refuses to do. */
	@Implements(SmsManager.class)
	public static class SmsSplit extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			// SmsMessage.fragmentText splits the text into parts the way the platform does.
			return SmsMessage.fragmentText(text);
		}
	}
}
