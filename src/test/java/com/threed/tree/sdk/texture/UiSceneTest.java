/*
 * Checks the UI scenes of the texture package against CONFIG, a JSON set of templates and scene
 * trees keyed by id. SceneManager stacks scenes shown by tag, Node builds children through the
 * game's ScriptActionHandler, and a progress template reacts to event 3. BitmapFont rebuilds on
 * event 11, and SceneController maps touches to node actions. setUp places the activity, the
 * config, a recording Handler and a GLSurfaceView with an empty renderer in SdkGlobals, and resets
 * SceneManager.count because it is static.
 */
package com.threed.tree.sdk.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.threed.engine.Primitives;
import com.threed.tree.sdk.GLSurfaceView;
import com.threed.tree.sdk.Renderer;
import com.threed.tree.sdk.SdkGlobals;
import com.threed.tree.sdk.runtime.EventBus;
import com.threed.tree.sdk.runtime.SceneController;
import com.threed.tree.sdk.ui.Graphics;
import com.threed.tree.sdk.ui.UiOverlay;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiSceneTest {

	/**
	 * Template -127 is a progress kind with children named label and percent; scene 1 holds button
	 * 10 with action [1, 3] and its caption 11, plus node 12 with style 5; scene 2 is 300 by 400;
	 * scene 3 carries action [3].
	 */
	static final String CONFIG = "{'templates': {'-127': {'w': 480, 'h': 854, 'kind': 'progress', 'children': ["
			+ "  {'name': 'label', 'x': 40, 'y': 400, 'w': 400, 'h': 20},"
			+ "  {'name': 'percent', 'x': 200, 'y': 430, 'w': 80, 'h': 20, 'comp': {'text': '0'}}]}},"
			+ " '1': {'w': 480, 'h': 854, 'children': ["
			+ "  {'id': 10, 'x': 100, 'y': 600, 'w': 200, 'h': 80, 'action': [1, 3], 'children': ["
			+ "    {'id': 11, 'name': 'caption', 'x': 10, 'y': 10, 'w': 180, 'h': 30, 'comp': {'text': 'Play'}}]},"
			+ "  {'id': 12, 'w': 480, 'h': 100, 'style': 5}]},"
			+ " '2': {'w': 300, 'h': 400},"
			+ " '3': {'w': 480, 'h': 854, 'action': [3]}}";

	/**
	 * Filled by Handler.onCreated with the node id of every scene built, in order.
	 */
	final List<Integer> created = new ArrayList<Integer>();
	/**
	 * Filled by Handler.newEntity with the style of every node it is asked to make.
	 */
	final List<Integer> styles = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkGlobals.activity = activity;
		SdkGlobals.sceneConfig = new JSONObject(CONFIG);
		SdkGlobals.scene = new Handler();
		// Popping queues the texture cleanup on the GL thread; this one waits for a surface forever.
		SdkGlobals.surfaceView = new GLSurfaceView(activity);
		SdkGlobals.surfaceView.setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}

			public void onDrawFrame(GL10 gl) {
			}
		});
		// The count is reset so each test starts from an empty stack.
		SceneManager.count = 0;
	}

	@Test
	public void scenesStackAndPopupKeepsTheSceneBelowActive() {
		Scene first = SceneManager.showScene(-128, 1);
		assertSame(first, SceneManager.currentScene());
		assertTrue(first.active);
		// Scene 2 is a popup, so the full scene below it stays active; showing the full scene 3
		// then deactivates the popup.
		Scene popup = SceneManager.showScene(-128, 2);
		assertTrue(popup.popup);
		assertTrue(first.active);
		Scene full = SceneManager.showScene(-128, 3);
		assertFalse(popup.active);
		assertEquals(3, SceneManager.count);
		// back runs scene 3's own action 3: close itself
		assertFalse(SceneManager.popScene());
		assertSame(popup, SceneManager.currentScene());
		// showing a tag already on the stack goes back to it
		assertSame(first, SceneManager.showScene(-128, 1));
		// Going back to tag 1 removes scenes 2 and 3 from the stack, leaving a count of 1.
		assertEquals(1, SceneManager.count);
		SceneManager.removeSceneById(1);
		assertEquals(0, SceneManager.count);
		assertSame(SceneManager.emptyScene, SceneManager.currentScene());
		// Only three scenes were created; returning to tag 1 reused the existing one instead of
		// building it again.
		assertEquals(List.of(1, 2, 3), created);
		assertFalse(full.active);
	}

	@Test
	public void nodesAreFoundByIdOrNameAndMessagesReachTheComponent() {
		Node scene = Node.create(1);
		Node caption = scene.findChild(11);
		assertSame(caption, scene.findChild("caption"));
		assertNull(scene.findChild(99));
		// every node without a kind comes from the game's newEntity
		assertEquals(List.of(0, 0, 5), styles);
		// Message type 1 with value 42 sets the caption's TextTexture text to "42".
		caption.sendMessage((byte) 1, 42);
		assertEquals("42", ((TextTexture) caption.component).text);

		// the loading template is a ProgressBar whose init found its named children
		Node loading = Node.loadTemplate(null, -127);
		// Event 3 with 0.5 reaches the progress template, which writes the percent child's text as
		// "50".
		EventBus.dispatch(null, 3, 0.5f);
		assertEquals("50", ((TextTexture) loading.findChild("percent").component).text);
	}

	@Test
	public void progressBarWithABarButNoLabelPaints() throws Exception {
		SdkGlobals.sceneConfig.getJSONObject("templates").put("-126",
				new JSONObject("{'kind': 'progress', 'children': [{'name': 'bar', 'w': 40, 'h': 20}]}"));
		// The test passes if paint finishes without throwing when the label child is absent.
		Node.loadTemplate(null, -126).paint(new Graphics(), 0, 0);
	}

	@Test
	public void fontReleasedByAllItsUsersIsMadeAgainByTheNextGet() {
		BitmapFont font = BitmapFont.get("serif", (byte) 0);
		font.release();
		// the rebuild event still reaches the released font
		EventBus.dispatch(null, 11);
		// After all its users released it, get builds the font again into the same instance.
		assertSame(font, BitmapFont.get("serif", (byte) 0));
		EventBus.dispatch(null, 11);
		// The second rebuild gives one glyph for each character of the charset.
		assertEquals(font.charset.length(), font.glyphTexture.glyphs.size());
	}

	@Test
	public void transformSettersMoveOnXYZAndTurnOnRotation() {
		Transform t = new Transform();
		t.sprite = Primitives.getBox(1, 1);
		t.setX(3);
		t.setRotationY(1.5707964f);
		assertEquals(3, t.sprite.getTranslation().x, 1e-5f);
		// A quarter turn about y makes the cosine term mat[0][0] equal to 0.
		assertEquals(0, t.sprite.getRotationMatrix().mat[0][0], 1e-5f);
	}

	@Test
	public void touchIsMappedToTheUiSpaceAndReleaseRunsTheNodeAction() {
		// The display is exactly twice 480 by 854, so touch coordinates are halved into UI space.
		SdkGlobals.displayWidth = 960;
		SdkGlobals.displayHeight = 1708;
		SceneController.overlay = new UiOverlay();
		Scene first = SceneManager.showScene(-128, 1);
		Node button = first.findChild(10);
		// (400, 1300) on the display is (200, 650) in 480x854: on the caption, inside button 10
		SceneController.onTouchDown(400, 1300, 0);
		assertTrue(button.isHighlighted());
		// Releasing far from the button only clears its highlight; no action runs and the scene
		// stays the same.
		SceneController.onTouchUp(20, 20, 0);
		assertFalse(button.isHighlighted());
		assertSame(first, SceneManager.currentScene());
		SceneController.onTouchDown(400, 1300, 0);
		// A press and release both on the button runs its action, which brings scene 3 to the top.
		SceneController.onTouchUp(400, 1300, 0);
		assertEquals(3, SceneManager.currentScene().nodeId);
	}

	@Test
	public void buttonTweensRunToTheirEndThroughTweenMaster() {
		// Starting and then pausing the manager leaves tweenMaster for the test to drive with
		// update calls alone.
		TweenManager.start();
		TweenManager.pause();

		FadeButton button = new FadeButton(null);
		button.setHighlighted(true);
		// Highlighting sets the grey tint at once, while the scale shrinks over the tween frames.
		assertEquals(0xffaaaaaa, button.color);
		for (int i = 0; i < 10; i++)
			TweenManager.tweenMaster.update(1f);
		// Ten updates of 1 bring the scale down to 0.8.
		assertEquals(0.8f, button.scaleX, 1e-4f);
		button.setHighlighted(false);
		// the end callback (resetState) fires on the update after the last frame
		for (int i = 0; i < 11; i++)
			TweenManager.tweenMaster.update(1f);
		assertEquals(1f, button.scaleY, 1e-4f);
		// Un-highlighting scales back to 1, and the end callback restores the white color.
		assertEquals(0xffffffff, button.color);
	}

	final class Handler extends ScriptActionHandler {
		@Override
		public Node newEntity(Node parent, int style) {
			styles.add(style);
			return new Node(parent);
		}

		@Override
		public void onCreated(Node node) {
			created.add(node.nodeId);
		}

		@Override
		protected void onEnter() {
		}

		@Override
		protected boolean onUnknownAction(byte type) {
			return false;
		}

		@Override
		public void onSetup(Node n, Object... values) {
		}

		@Override
		public void onEvent(Node n, int id) {
		}

		@Override
		public void onInit() {
		}
	}
}
