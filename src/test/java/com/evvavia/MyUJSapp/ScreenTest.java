package com.evvavia.MyUJSapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.UtilityService;

/** Runs the screens against the service stand-in on 127.0.0.1, following them as Android would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	UtilityService service;

	@Before
	public void startService() throws IOException {
		service = new UtilityService(0);
		System.setProperty("soap.address", service.address());
		// The screens' AsyncTasks run at execute(), so a click is done once the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopService() {
		service.stop();
		System.clearProperty("soap.address");
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the intent names, as Android would. */
	static Activity open(Intent intent) throws ClassNotFoundException {
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** Opens the screen that the activity started last, with the intent it started it with. */
	static Activity next(Activity from) throws ClassNotFoundException {
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Taps the main screen's button of that label and opens the screen it starts. */
	static Activity fromMain(String label) throws ClassNotFoundException {
		MainActivity main = open(MainActivity.class, null);
		LinearLayout buttons = main.findViewById(R.id.buttons);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if (((Button) buttons.getChildAt(i)).getText().toString().equals(label)) {
				click(buttons.getChildAt(i));
			}
		}
		return next(main);
	}

	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The list's rows as "label=value". */
	static List<String> rows(Activity screen) {
		ListView list = screen.findViewById(R.id.listView1);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			NewItem item = (NewItem) list.getAdapter().getItem(i);
			rows.add(item.getHeadline() + "=" + item.getReporterName());
		}
		return rows;
	}

	static void tap(Activity consView, int row) {
		ListView list = consView.findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Taps a row of ConsView's list and, in the dialog it opens, the button of that id. */
	static void choose(Activity consView, int row, int button) {
		tap(consView, row);
		click(ShadowDialog.getLatestDialog().findViewById(button));
	}

	static void save(String file, String text) throws IOException {
		FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(file, Context.MODE_PRIVATE);
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	static String read(String file) throws IOException {
		InputStream in = RuntimeEnvironment.getApplication().openFileInput(file);
		String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return text;
	}

	static Intent named(Class<?> screen, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("NAME", name);
	}
}
