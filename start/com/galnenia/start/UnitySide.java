/*
 * Runs an interactive session against the game activity, one command per line of standard input.
 * main runs the class through JUnit, so that the Robolectric runner builds the environment. run
 * then starts the launcher activity, prepares the device and calls settle after each command.
 * settle is the only place where the device moves on: it idles the main looper, plays the system
 * for started services and activities in runActivities, and feeds page events to web views in
 * loadPages. The commands share state: objects holds named instances, task and requests hold the
 * activity stack, and permissionRequest holds a waiting permission dialog that show and press
 * read.
 */
package com.galnenia.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galnenia.avabel.ExtendedUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: launches the game activity under Robolectric and does Unity's part. It reads calls
 * from standard input, one a line, invokes them by reflection as Unity's C# bridge would, and
 * prints what comes back:
 * <pre>
 * new NAME CLASS [ARG...]       create an object (AndroidJavaObject)
 * call NAME METHOD [ARG...]     call one of its methods; prints "=> value"
 * static CLASS METHOD [ARG...]  call a static method; prints "=> value"
 * set CLASS FIELD VALUE         set a static field (AndroidJavaClass.SetStatic)
 * wait [SECONDS]                let the looper and background tasks run
 * </pre>
 * and the player's part: "show" prints the texts of the window on top, "type TEXT..." focuses
 * and fills its input fields in order, "press TEXT" presses the view that shows TEXT, is described
 * as TEXT, or is a control of that kind with no text. A runtime permission request waits for
 * "press Allow" or "press Deny".
 */
@RunWith(RobolectricTestRunner.class)
public class UnitySide {

	/**
	 * Maps the names given by "new" to their instances; convert also passes one of these when an
	 * argument is its name and the type fits.
	 */
	private final Map<String, Object> objects = new HashMap<String, Object>();
	/** The app's activities, the launcher's at the bottom, and the request that started each other one. */
	private final List<Activity> task = new ArrayList<Activity>();
	/**
	 * Maps each activity above the launcher to the request that started it, so that when the
	 * activity finishes its result goes back to the activity below.
	 */
	private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<Activity, ShadowActivity.IntentForResult>();
	/** The app's web views that load pages, each with the URL and the data that it was last seen loading. */
	private final Map<WebView, Object[]> loaded = new java.util.WeakHashMap<WebView, Object[]>();
	/** The runtime permission request that waits for the player's answer, and who asked. */
	private ShadowActivity.IntentForResult permissionRequest;
	/**
	 * Set together with permissionRequest; this activity receives the answer.
	 */
	private Activity permissionAsker;

	public static void main(String[] args) {
		// Running through JUnitCore makes the RunWith runner set up Robolectric before run is
		// called.
		Result result = new JUnitCore().run(UnitySide.class);
		if (!result.wasSuccessful()) {
			// Only the first failure is printed, and the exit status is 1 whenever any test
			// failed.
			result.getFailures().get(0).getException().printStackTrace();
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// The launcher activity stays at index 0 and is never removed, because runActivities
		// removes an activity only when more than one is in the task.
		task.add(Robolectric.buildActivity(ExtendedUnityPlayerActivity.class).setup().get());
		prepareDevice(task.get(0));
		// A short settle lets what the activity posts while starting run before the first command
		// is read.
		settle(0.2);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			List<String> words = split(line.trim());
			// Blank lines and lines whose first word starts with # are skipped without an echo.
			if (words.isEmpty() || words.get(0).startsWith("#")) {
				continue;
			}
			// The echo with "> " pairs each command with the "=>" or "!!" lines that follow it.
			System.out.println("> " + line.trim());
			try {
				execute(words);
			} catch (InvocationTargetException e) {
				System.out.println("!! " + e.getCause());
			} catch (Exception e) {
				System.out.println("!! " + e);
			}
			// settle(0) still runs its loop once, so what the command posted or started is handled
			// before the next line.
			settle(0);
		}
		System.out.flush();
	}

	/**
	 * Gives Robolectric's device what a real one has and it lacks: the platform's definitions of
	 * the permissions that the app asks for, the battery's sticky broadcast, the app's signing
	 * certificate, the focused view as the activity's current focus, the device's ANDROID_ID and
	 * the runtime's http.agent.
	 */
	public static void prepareDevice(Activity activity) {
		// A new random hex ID on each run.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID,
				Long.toHexString(new java.util.Random().nextLong()));
		// Built in the format of the platform runtime's agent, from Robolectric's build values.
		System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE
				+ "; " + Build.MODEL + " Build/" + Build.ID + ")");
		String[] normal = { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE };
		String[] dangerous = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
		// Defined as platform permissions, so the dangerous ones are requested at runtime and wait
		// for "press Allow" or "press Deny".
		for (String name : normal) addPermission(activity, name, PermissionInfo.PROTECTION_NORMAL);
		for (String name : dangerous) addPermission(activity, name, PermissionInfo.PROTECTION_DANGEROUS);
		// Level 80 of scale 100, so a reader of the sticky battery broadcast sees 80 percent.
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// The certificate bytes are the text CN= followed by the package name, so the signature is
		// the same on every run.
		byte[] certificate = ("CN=" + activity.getPackageName()).getBytes(StandardCharsets.UTF_8);
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
				new Signature[] { new Signature(certificate) };
		// findFocus gives null when no view has focus.
		shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
	}

	/**
	 * Does the system's part for the services that this app declares: each one that is started,
	 * by name or by an action of its intent filter, is created and given the start command.
	 * Answers whether any was started.
	 */
	public static boolean startServices(Context context) throws Exception {
		boolean started = false;
		Intent intent;
		// Drains the application's queue of started service intents, whichever context started
		// them; each intent is taken once.
		while ((intent = shadowOf((Application) context.getApplicationContext()).getNextStartedService()) != null) {
			ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
			// An intent that resolves to no service, or to another package's service, is dropped
			// without being run.
			if (info == null || !info.serviceInfo.packageName.equals(context.getPackageName())) {
				continue;
			}
			Class<? extends Service> type = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
			// Every start builds a new instance and runs onCreate, then onStartCommand with flags
			// 0 and start id 1.
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
			started = true;
		}
		return started;
	}

	private static void addPermission(Activity activity, String name, int protectionLevel) {
		PermissionInfo info = new PermissionInfo();
		info.name = name;
		// The package "android" marks these as the platform's definitions.
		info.packageName = "android";
		info.protectionLevel = protectionLevel;
		shadowOf(activity.getPackageManager()).addPermissionInfo(info);
	}

	private void execute(List<String> w) throws Exception {
		// The words after the third: for "call pay Buy 1 x" they are 1 and x. The list is empty
		// when there are three words or fewer.
		List<String> args = w.subList(Math.min(w.size(), 3), w.size());
		switch (w.get(0)) {
			case "new":
				objects.put(w.get(1), construct(Class.forName(w.get(2)), args));
				break;
			case "call": {
				// @activity names Unity's current activity, so it can be called without a "new".
				Object target = w.get(1).equals("@activity") ? UnityPlayer.currentActivity : objects.get(w.get(1));
				if (target == null) throw new IllegalArgumentException("no object " + w.get(1));
				// Looked up on the runtime class, so the concrete class's methods are found,
				// private ones included.
				print(invoke(target.getClass(), target, w.get(2), args));
				break;
			}
			case "static":
				print(invoke(Class.forName(w.get(1)), null, w.get(2), args));
				break;
			case "set": {
				Field field = Class.forName(w.get(1)).getDeclaredField(w.get(2));
				field.setAccessible(true);
				// Only static fields can be set, so the target is null; the value is converted
				// like an argument.
				field.set(null, convert(w.get(3), field.getType()));
				break;
			}
			case "wait":
				// With no number the wait lasts one second, and it never ends before that time has
				// passed.
				settle(w.size() > 1 ? Double.parseDouble(w.get(1)) : 1);
				break;
			case "show": {
				List<String> shown = new ArrayList<String>();
				if (permissionRequest != null) {
					// While a request waits, the dialog is shown as its permission names followed
					// by the two answers, and no window is read.
					shown.addAll(Arrays.asList(permissionRequest.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
					shown.addAll(Arrays.asList("Allow", "Deny"));
				} else {
					texts(topWindow(), shown);
				}
				System.out.println("=> " + String.join(" | ", shown));
				break;
			}
			case "type": {
				List<EditText> fields = views(topWindow(), EditText.class, new ArrayList<EditText>());
				// Hidden fields are dropped, so the n-th word fills the n-th visible field; more
				// words than fields throw, and run prints the error.
				fields.removeIf(field -> !field.isShown());
				for (int i = 1; i < w.size(); ++i) {
					fields.get(i - 1).requestFocus();
					fields.get(i - 1).setText(w.get(i));
				}
				break;
			}
			case "press": {
				// Allow and Deny answer the request only while one waits; otherwise they are
				// looked for as text like any other word.
				if (permissionRequest != null && (w.get(1).equals("Allow") || w.get(1).equals("Deny"))) {
					answerPermissions(w.get(1).equals("Allow"));
					break;
				}
				View pressed = withText(w.get(1));
				if (pressed == null) throw new IllegalArgumentException("nothing shows " + w.get(1));
				pressed.performClick();
				break;
			}
			default:
				throw new IllegalArgumentException("unknown command " + w.get(0));
		}
	}

	private Object construct(Class<?> type, List<String> args) throws Exception {
		// Overloads are tried most specific first, and the first one whose arguments all convert
		// is used: with Foo(int) and Foo(String), "12" gives Foo(12) and "abc" falls through to
		// Foo("abc").
		for (Executable c : candidates(Arrays.asList(type.getDeclaredConstructors()), args.size())) {
			Object[] values = convertAll(c, args);
			if (values != null) {
				((Constructor<?>) c).setAccessible(true);
				return ((Constructor<?>) c).newInstance(values);
			}
		}
		throw new NoSuchMethodException(type.getName() + " with " + args.size() + " arguments");
	}

	private Object invoke(Class<?> type, Object target, String name, List<String> args) throws Exception {
		List<Executable> methods = new ArrayList<Executable>();
		// Declared methods of the class and each superclass, private ones included; an override
		// comes before the method it overrides, and the stable sort keeps that order among equal
		// scores.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name)) methods.add(m);
			}
		}
		for (Executable e : candidates(methods, args.size())) {
			Object[] values = convertAll(e, args);
			if (values != null) {
				Method m = (Method) e;
				m.setAccessible(true);
				Object value = m.invoke(target, values);
				// Void.TYPE marks a void method, so print can tell it apart from a method that
				// returned null.
				return m.getReturnType() == void.class ? Void.TYPE : value;
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
	}

	/**
	 * The overloads with this many parameters, the most specific first: int, long, float, double,
	 * then text, other objects and arrays.
	 */
	private static List<Executable> candidates(List<? extends Executable> all, int count) {
		List<Executable> found = new ArrayList<Executable>();
		for (Executable e : all) {
			if (e.getParameterCount() == count) found.add(e);
		}
		// Sorted by total score, ascending: (int, String) scores 0 + 10 = 10 and is tried before
		// (String, String), which scores 20.
		found.sort((a, b) -> generality(a) - generality(b));
		return found;
	}

	private static int generality(Executable e) {
		int n = 0;
		for (Class<?> t : e.getParameterTypes()) {
			int number = Arrays.asList("int", "long", "float", "double").indexOf(t.getName());
			int boxed = Arrays.asList(Integer.class, Long.class, Float.class, Double.class).indexOf(t);
			// int, long, float and double score 0 to 3, boxed or not; boolean and other primitives
			// score 0, String 10, other objects 20 and arrays 30.
			n += number >= 0 ? number : boxed >= 0 ? boxed : t.isPrimitive() || t == Boolean.class ? 0
					: t == String.class ? 10 : t.isArray() ? 30 : 20;
		}
		return n;
	}

	/** The arguments as this overload's parameters, or null when one does not fit. */
	private Object[] convertAll(Executable e, List<String> args) {
		Object[] values = new Object[args.size()];
		try {
			for (int i = 0; i < values.length; ++i) {
				values[i] = convert(args.get(i), e.getParameterTypes()[i]);
			}
		} catch (IllegalArgumentException notThisOne) {
			return null;
		}
		return values;
	}

	private Object convert(String arg, Class<?> type) {
		// The word null always passes null, whatever the type.
		if (arg.equals("null")) return null;
		if (arg.equals("@activity")) return UnityPlayer.currentActivity;
		// A name from "new" passes that object when the type fits; otherwise the word is treated
		// as text.
		if (objects.containsKey(arg) && type.isInstance(objects.get(arg))) return objects.get(arg);
		if (type == String.class || type == Object.class || type == CharSequence.class) return arg;
		// decode reads 0x as hex and a leading 0 as octal, so "010" passes 8.
		if (type == int.class || type == Integer.class) return Integer.decode(arg);
		if (type == long.class || type == Long.class) return Long.decode(arg);
		if (type == float.class || type == Float.class) return Float.parseFloat(arg);
		if (type == double.class || type == Double.class) return Double.parseDouble(arg);
		if (type == boolean.class || type == Boolean.class) {
			if (!arg.equals("true") && !arg.equals("false")) throw new IllegalArgumentException(arg + " is no boolean");
			return Boolean.parseBoolean(arg);
		}
		// A byte array gets the UTF-8 bytes of the text, not a comma list.
		if (type == byte[].class) return arg.getBytes(StandardCharsets.UTF_8);
		if (type.isArray()) {
			// Other arrays are comma lists, each item converted to the component type: "1,2" gives
			// int[] {1, 2}, an empty word gives an empty array, and limit -1 keeps trailing empty
			// items.
			String[] parts = arg.isEmpty() ? new String[0] : arg.split(",", -1);
			Object array = Array.newInstance(type.getComponentType(), parts.length);
			for (int i = 0; i < parts.length; ++i) {
				Array.set(array, i, convert(parts[i], type.getComponentType()));
			}
			return array;
		}
		throw new IllegalArgumentException("cannot pass " + arg + " as " + type.getName());
	}

	private static void print(Object value) {
		if (value == Void.TYPE) {
			System.out.println("=> void");
		} else if (value != null && value.getClass().isArray()) {
			List<Object> items = new ArrayList<Object>();
			// Arrays print as a list of their elements, for example "=> [1, 2]".
			for (int i = 0; i < Array.getLength(value); ++i) items.add(Array.get(value, i));
			System.out.println("=> " + items);
		} else {
			System.out.println("=> " + value);
		}
	}

	/** Runs the main looper, letting background threads post to it, for the given time at least. */
	private void settle(double seconds) throws Exception {
		// The end time is fixed once at the start, and the do-while runs the body at least once
		// even for 0 seconds.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			// The first idle runs what is queued, the sleep lets background threads post, and the
			// second idle runs what they posted.
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			// Activities, services and pages are handled after the looper has run, because the
			// posted work is what starts them.
			runActivities();
			loadPages();
		} while (System.currentTimeMillis() < end);
	}

	/** The player's part: the window on top, a dialog or else the activity's. */
	private View topWindow() {
		// The list is never empty, because the task always holds the launcher.
		return windows().get(0);
	}

	private static <T> List<T> views(View view, Class<T> type, List<T> found) {
		// Depth first, each parent before its children, with children in their order in the group.
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) views(((ViewGroup) view).getChildAt(i), type, found);
		}
		return found;
	}

	/**
	 * The shown texts of a window, an input field's as its transformation shows it (dots for a
	 * password), and the URL of the page that each shown web view is at.
	 */
	private static List<String> texts(View window, List<String> found) {
		for (View view : views(window, View.class, new ArrayList<View>())) {
			if (!view.isShown()) continue;
			// Only text views with text count.
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				TextView text = (TextView) view;
				// Only input fields are shown through their transformation, so a password field
				// lists dots as the player sees them.
				TransformationMethod transformation = view instanceof EditText ? text.getTransformationMethod() : null;
				found.add(String.valueOf(transformation == null ? text.getText() : transformation.getTransformation(text.getText(), text)));
			}
			// A web view adds the URL of its current history item, which loadPages has pushed for
			// each page loaded by URL.
			WebHistoryItem page = view instanceof WebView ? ((WebView) view).copyBackForwardList().getCurrentItem() : null;
			if (page != null) found.add(page.getUrl());
		}
		return found;
	}

	/** The shown dialogs from the top down, then the activities'. */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Read from last to first, so the dialog shown most recently is on top; dismissed dialogs
		// are skipped.
		for (int i = shown.size() - 1; i >= 0; --i) {
			if (shown.get(i).isShowing()) windows.add(shown.get(i).getWindow().getDecorView());
		}
		// Activities come after all dialogs, the top of the task first.
		for (int i = task.size() - 1; i >= 0; --i) windows.add(task.get(i).getWindow().getDecorView());
		return windows;
	}

	/**
	 * The view that shows this text, is described by it, or is a control with no text of this kind
	 * (CheckBox), in the shown windows from the top down, then the activities'.
	 */
	private View withText(String text) {
		for (View window : windows()) {
			for (View view : views(window, View.class, new ArrayList<View>())) {
				if (!view.isShown()) continue;
				// A view that is not a text view counts as having no text, so it matches only by
				// its description or its class name.
				CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : "";
				// For example, "press CheckBox" finds the first shown, clickable CheckBox without
				// text; && binds before ||.
				if (shown.toString().equals(text) || text.equals(String.valueOf(view.getContentDescription()))
						|| shown.length() == 0 && view.isClickable() && view.getClass().getSimpleName().equals(text)) {
					return view;
				}
			}
		}
		return null;
	}

	/**
	 * Robolectric's WebView loads nothing: the client of each of the app's web views, in the
	 * activities and the shown dialogs, hears that each page it is told to load started and
	 * finished, as from a browser engine; a page loaded before its view was seen is heard of then.
	 * Each page loaded by URL joins the view's history, so that back and forward follow the pages
	 * loaded. A javascript: URL runs in the page shown, so it is no page. A load hands the view a URL
	 * string or data of its own: what the view was last seen with means no new load.
	 */
	private void loadPages() {
		for (View window : windows()) {
			for (WebView view : views(window, WebView.class, new ArrayList<WebView>())) {
				ShadowWebView web = shadowOf(view);
				String url = web.getLastLoadedUrl();
				ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
				// A view not seen before compares against null for both, so a page it loaded
				// earlier is heard of now.
				Object[] last = loaded.containsKey(view) ? loaded.get(view) : new Object[2];
				// Recorded before the events fire, so a load that a client starts from its
				// callbacks is found on a later pass.
				loaded.put(view, new Object[] {url, data});
				List<String> pages = new ArrayList<String>();
				if (url != null && url != last[0] && !url.startsWith("javascript:")) {
					web.pushEntryToHistory(url);
					pages.add(url);
				}
				// Data loaded with a base URL reports that base URL as the page, and it is not
				// pushed to the history.
				if (data != null && data != last[1]) pages.add(data.baseUrl);
				for (String page : pages) {
					// A view with no client gets no events, but its load is still recorded as
					// seen.
					if (web.getWebViewClient() == null) continue;
					web.getWebViewClient().onPageStarted(view, page, null);
					web.getWebViewClient().onPageFinished(view, page);
				}
			}
		}
	}

	/**
	 * The player's answer to the permission request, as the platform gives it: the permissions
	 * granted or not, and the result of each to the activity that asked.
	 */
	private void answerPermissions(boolean allow) {
		String[] names = permissionRequest.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		// The int array starts as zeros, which is PERMISSION_GRANTED, so Allow needs no fill.
		int[] results = new int[names.length];
		if (allow) {
			shadowOf(permissionAsker.getApplication()).grantPermissions(names);
		} else {
			shadowOf(permissionAsker.getApplication()).denyPermissions(names);
			Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
		// Cleared first, so once the answer is given, show and press find no waiting request.
		ShadowActivity.IntentForResult request = permissionRequest;
		permissionRequest = null;
		// Delivered as an activity result for the request's intent, carrying the names and the
		// result for each.
		shadowOf(permissionAsker).receiveResult(request.intent, Activity.RESULT_OK, answer);
	}

	/**
	 * Does the system's part for the activities that this app declares: starts each one that is
	 * started, on top of the task, and hands a finished one's result to the activity below it
	 * when it was started for a result. Other apps' activities are not on this device: each is
	 * printed, and one started for a result is cancelled at once, as when the player comes
	 * straight back. A runtime permission request waits for the player.
	 */
	private void runActivities() throws Exception {
		// Passes repeat until one changes nothing, because a started service or activity can start
		// more.
		boolean changed = true;
		while (changed) {
			// The flag is reset on each pass to whether any service was started.
			changed = startServices(task.get(0));
			Activity top = task.get(task.size() - 1);
			ShadowActivity.IntentForResult next;
			// Only the top activity's requests are read on each pass.
			while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
				if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
					permissionRequest = next;
					permissionAsker = top;
					// The request is kept for the player, and the loop goes on with this
					// activity's later requests; a second request replaces the first.
					continue;
				}
				ActivityInfo info = next.intent.resolveActivityInfo(top.getPackageManager(), 0);
				if (info == null || !info.packageName.equals(top.getPackageName())) {
					System.out.println("startActivity " + next.intent.toInsecureString());
					// A negative request code means a plain start, which waits for no result.
					if (next.requestCode >= 0) {
						shadowOf(top).receiveResult(next.intent, Activity.RESULT_CANCELED, null);
					}
					continue;
				}
				Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
				// After pushing the new activity the loop breaks, and its own requests are read on
				// the next pass as the new top.
				task.add(Robolectric.buildActivity(type, next.intent).setup().get());
				requests.put(task.get(task.size() - 1), next);
				changed = true;
				break;
			}
			// The launcher is never removed; a finished activity above it passes its result code
			// and intent to the activity now on top.
			if (task.size() > 1 && top.isFinishing()) {
				task.remove(top);
				ShadowActivity.IntentForResult request = requests.remove(top);
				// Every activity above the launcher was added together with its request, so the
				// lookup finds one.
				if (request.requestCode >= 0) {
					shadowOf(task.get(task.size() - 1)).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
				}
				changed = true;
			}
		}
	}

	/**
	 * Splits on spaces; double quotes group text that contains spaces and are dropped, "" gives an
	 * empty word, and repeated spaces make no empty words. For example, call a b "x y" "" gives
	 * call, a, b, x y and an empty word.
	 */
	private static List<String> split(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		boolean quoted = false;
		for (char ch : line.toCharArray()) {
			if (ch == '"') {
				quoted = !quoted;
				if (word == null) word = new StringBuilder();
			} else if (ch == ' ' && !quoted) {
				if (word != null) words.add(word.toString());
				word = null;
			} else {
				if (word == null) word = new StringBuilder();
				word.append(ch);
			}
		}
		if (word != null) words.add(word.toString());
		return words;
	}
}
