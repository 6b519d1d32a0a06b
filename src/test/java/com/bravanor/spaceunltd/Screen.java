package com.bravanor.spaceunltd;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravanor.andengine.entity.ui.BaseButton;
import com.bravanor.spaceunltd.game.GameScene;
import com.bravanor.spaceunltd.game.world.World;
import com.bravanor.spaceunltd.ui.activity.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;
import org.andengine.util.math.MathUtils;
import org.robolectric.Robolectric;

/** Drives the game as a player would: taps on what the screen shows, then idles the main looper. */
public class Screen {
	public static MainActivity activity;

	/** MainActivity as Android starts it, idled until the title menu shows. */
	public static MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ticks(30);
		return activity;
	}

	/** The engine runs about 30 ticks a second. */
	public static void ticks(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34L * n));
	}

	public static Scene scene() {
		return activity.getEngine().getScene();
	}

	/** The visible texts: the HUD first, then the child scene, then the scene. */
	public static List<Text> texts() {
		List<Text> out = new ArrayList<Text>();
		Camera c = activity.getEngine().getCamera();
		if (c.hasHUD()) {
			collect(c.getHUD(), out);
		}
		for (Scene s = scene().getChildScene(); s != null; s = s.getChildScene()) {
			collect(s, out);
		}
		collect(scene(), out);
		return out;
	}

	private static void collect(IEntity e, List<Text> out) {
		if (!e.isVisible()) {
			return;
		}
		if (e instanceof Text) {
			out.add((Text) e);
		}
		for (int i = 0; i < e.getChildCount(); i++) {
			if (!(e.getChildByIndex(i) instanceof Scene)) {
				collect(e.getChildByIndex(i), out);
			}
		}
	}

	public static String all() {
		StringBuilder sb = new StringBuilder();
		for (Text t : texts()) {
			sb.append(t.getText()).append('\n');
		}
		return sb.toString();
	}

	public static boolean shows(String s) {
		return all().contains(s);
	}

	/** The first visible text that reads label. */
	public static Text text(String label) {
		for (Text t : texts()) {
			if (t.getText().toString().equals(label)) {
				return t;
			}
		}
		throw new AssertionError("no \"" + label + "\" on the screen:\n" + all());
	}

	/** Taps the first visible text that reads label, and lets the engine tick. */
	public static void tap(String label) {
		Text t = text(label);
		// a button's label, or a planet's name above it: the player taps the button
		RectangularShape r = t.getParent() instanceof BaseButton ? (RectangularShape) t.getParent() : t;
		float[] p = r.convertLocalToSceneCoordinates(r.getWidth() / 2, r.getHeight() / 2);
		touch(p[0], p[1]);
	}

	public static void tap(int stringResId) {
		tap(activity.getString(stringResId));
	}

	/** A finger down and up at a point in camera coordinates. */
	public static void touch(float x, float y) {
		View v = activity.findViewById(R.id.rendersurfaceview);
		Camera c = activity.getEngine().getCamera();
		float vx = v.getWidth() > 0 ? x * v.getWidth() / c.getWidth() : x;
		float vy = v.getHeight() > 0 ? y * v.getHeight() / c.getHeight() : y;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			MotionEvent e = MotionEvent.obtain(now, now, action, vx, vy, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		ticks(2);
	}

	/** Types on the key entry's keys. */
	public static void type(String s) {
		for (char ch : s.toUpperCase().toCharArray()) {
			tap(ch == ' ' ? "Space" : "" + ch);
		}
	}

	/** Play, a new game in the first empty slot, the callsign, Continue: the star map. */
	public static void newGame(String callsign) {
		tap(com.bravanor.andengine.R.string.title_play);
		tap("New Game");
		type(callsign);
		tap(com.bravanor.andengine.R.string.over_continue);
		ticks(3);
	}

	/** Selects the planet, seeds the trip's dice, taps Travel and idles past the encounter or the arrival. */
	public static void travel(String planet, long seed) {
		tap(planet);
		ticks(20);
		MathUtils.RANDOM.setSeed(seed);
		tap("Travel");
		ticks(100);
	}

	public static void back() {
		activity.onBackPressed();
		ticks(2);
	}

	/** Back opens the game's menu; its Quit returns to the title. */
	public static void quit() {
		back();
		tap("Quit to title");
		ticks(2);
	}

	/** The game scene's world: the state behind what the screen shows. */
	public static World world() {
		try {
			Field f = GameScene.class.getDeclaredField("world");
			f.setAccessible(true);
			return (World) f.get(scene());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The button labelled label that follows the text row: a row's button, e.g. ("Grain", "Buy"). */
	public static BaseButton button(String row, String label) {
		boolean seen = false;
		for (Text t : texts()) {
			if (seen && t.getText().toString().equals(label) && t.getParent() instanceof BaseButton) {
				return (BaseButton) t.getParent();
			}
			seen |= t.getText().toString().equals(row);
		}
		throw new AssertionError("no \"" + label + "\" after \"" + row + "\":\n" + all());
	}

	public static void tap(String row, String label) {
		BaseButton b = button(row, label);
		float[] p = b.convertLocalToSceneCoordinates(b.getWidth() / 2, b.getHeight() / 2);
		touch(p[0], p[1]);
	}
}
