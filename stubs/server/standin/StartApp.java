/*
 * Starts the app with Robolectric as its host: the REST and SMS stand-in on this machine, then the
 * launcher StartAcvitity, with external storage mounted as on a phone. Each screen and service the
 * app asks for is started in turn, and the texts of the screen reached are printed. Commands on
 * standard input:
 *   type <view id> <text>     click <view id> [row]     pick <view id> <position>     back     quit
 * pick selects a Spinner's item, or clicks a list's row at that adapter position (headers counted).
 * The README's start command runs it.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.ilaw66lawyer.ui.StartAcvitity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private String lastToast;

	@Test
	public void run() throws Exception {
		RestServer server = new RestServer(new File("stubs/data.json"), System.out);
		server.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screens.push(Robolectric.buildActivity(StartAcvitity.class).setup());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = ""; line != null && !line.equals("quit"); line = in.readLine()) {
			String[] words = line.trim().split(" ", 3);
			try {
				if (words[0].equals("type")) {
					((TextView) find(words[1], 0)).setText(words.length > 2 ? words[2] : "");
				} else if (words[0].equals("click")) {
					find(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0).performClick();
				} else if (words[0].equals("pick")) {
					AdapterView<?> list = (AdapterView<?>) find(words[1], 0);
					int position = Integer.parseInt(words[2]);
					if (list instanceof Spinner) {
						list.setSelection(position);
					} else {
						list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
								list.getItemIdAtPosition(position));
					}
				} else if (words[0].equals("back")) {
					screens.peek().get().onBackPressed();
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			settle();
			print();
		}
		server.stop();
	}

	/** Runs the app for a while, starting what it asks for and closing what it finishes. */
	private void settle() throws Exception {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null && service.getComponent() != null) {
				Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(type, service).create().startCommand(0, 1);
			}
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				if (!screens.isEmpty()) {
					screens.peek().pause().stop();
				}
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screens.push(Robolectric.buildActivity(type, next).setup());
			} else if (next != null) {
				System.out.println("intent: " + next);
			}
			while (screens.size() > 1 && screens.peek().get().isFinishing()) {
				screens.pop().destroy();
				screens.peek().restart().resume();
			}
			Thread.sleep(50);
		}
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return screens.peek().get().getWindow().getDecorView();
	}

	private View find(String idName, int index) {
		Activity activity = screens.peek().get();
		int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
		List<View> views = new ArrayList<>();
		collect(root(), id, views);
		return views.get(index);
	}

	private static void collect(View view, int id, List<View> out) {
		if (view.getId() == id && view.isShown()) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, out);
			}
		}
	}

	private void print() {
		Activity activity = screens.peek().get();
		System.out.println("== " + activity.getClass().getSimpleName());
		View decor = activity.getWindow().getDecorView(), top = root();
		print(decor, activity);
		if (top != decor) {
			System.out.println("== dialog");
			print(top, activity);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("toast: " + toast);
		}
		lastToast = toast;
		System.out.flush();
	}

	private static void print(View view, Activity activity) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString()
					: "(" + text.getHint() + ")";
			String name = (view.getId() >>> 24) == 0x7f ? activity.getResources().getResourceEntryName(view.getId()) : "";
			if (!shown.trim().isEmpty()) {
				System.out.println("[" + name + "] " + shown.trim());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}
}
