/*
 * Checks the waiting dialog and the Controller's command handling. The first test holds the
 * Controller's monitor so that the login command stays unanswered while the dialog, its animation
 * and a back press are checked; then it releases the lock and expects the cancelled command's
 * toast. The second test adds command 999 straight to the Controller and catches the reply with a
 * handler on the main looper.
 */
package com.jb.musiccd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;

import com.jb.musiccd.android.activity.login.LoginActivity;
import com.jb.musiccd.android.controller.Command;
import com.jb.musiccd.android.controller.Constant;
import com.jb.musiccd.android.controller.Controller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WaitingDialogTest {

	@Test
	public void theDialogTurnsWhileWaitingAndBackCancelsTheCommand() {
		Screen.start();
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.login_name_id)).setText("test");
		((EditText) activity.findViewById(R.id.login_pass_id)).setText("123456");
		// Holding the controller keeps its workers from taking the command meanwhile.
		synchronized (Controller.getInstance()) {
			activity.findViewById(R.id.login_bt_id).performClick();
			Screen.settle(300);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// Constant.ISSHOWWAITING is a static flag that is expected to follow the dialog: set
			// while it shows and cleared when it goes.
			assertTrue(Constant.ISSHOWWAITING && dialog.isShowing());
			ImageView frame = (ImageView) dialog.findViewById(R.id.progressBar2);
			String first = Screen.image(frame);
			Screen.settle(300);
			// Two frames read 300 ms apart must differ, which shows the progress image is
			// animating rather than fixed.
			assertNotEquals(first, Screen.image(frame));

			// The back press happens inside the lock, before the command can run, and it must both
			// hide the dialog and clear the flag.
			activity.onBackPressed();
			assertFalse(Constant.ISSHOWWAITING || dialog.isShowing());
		}
		// Once the lock is released, the cancelled command still ends with the network-busy toast,
		// and the login screen stays open instead of finishing.
		Screen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络正忙请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aCommandThatYieldsNoReplyIsAnsweredWithItsKeyAndCommand() {
		Screen.start();
		// A one-slot array lets the handler lambda hand its result out; Message.obtain(msg) copies
		// the message because the looper recycles the original after handleMessage returns.
		Message[] got = new Message[1];
		Command cmd = new Command(999, new Handler(Looper.getMainLooper(), msg -> {
			got[0] = Message.obtain(msg);
			return true;
		}));
		Controller.getInstance().addCommand(cmd);
		Screen.waitFor(() -> got[0] != null);
		// The reply reuses the command's number as what and the command itself as obj, and leaves
		// the command marked FAILURE.
		assertEquals(999, got[0].what);
		assertSame(cmd, got[0].obj);
		assertEquals(Constant.FAILURE, cmd._isSuccess);
	}
}
