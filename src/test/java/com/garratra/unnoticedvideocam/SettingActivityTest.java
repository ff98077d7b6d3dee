/*
 * Robolectric tests for the settings screen. Most tests open SettingActivity through setup(), act
 * on its views, and then check view state, the DATA, sDATA1 and sDATA2 preference files, toasts,
 * dialogs and the next started activity. Several tests replace the static SettingActivity.context
 * to control which external folders and storage stats the screen sees, and restoreContext puts the
 * captured value back after each test. Storage sizes come from ShadowStatFs registrations made
 * before the activity opens. Deletions go through the newest AlertDialog's buttons, followed by
 * idling the main looper.
 */
package com.garratra.unnoticedvideocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when JUnit builds the test instance, before any test body swaps the static field,
     * so restoreContext can always return it to the same starting context.
     */
    private final Context savedContext = SettingActivity.context;

    /**
     * Runs after every test, failed ones included, because a wrapper left in the static field
     * would hand a fake SD card to the next test.
     */
    @After
    public void restoreContext() {
        SettingActivity.context = savedContext;
    }

    /**
     * Opens the same private preference files the activity uses, through the Robolectric
     * application, so values the screen writes can be read back here.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * setup() runs create, start, post-create, resume and visible, so listeners and restored
     * values are in place before a test touches any view.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int checked(SettingActivity activity, int group) {
        return ((RadioGroup) activity.findViewById(group)).getCheckedRadioButtonId();
    }

    /**
     * Only the key-down event is sent; the tests expect saving and navigation to happen on it
     * alone, with no matching key-up.
     */
    private static void pressBack(SettingActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Stands in an SD card: the application with a second external files folder, as a device with a card reports. */
    private File insertSdCard() {
        // The path ends in Android/data/<package>/files, the shape of an app-specific folder on
        // removable storage, and sits under the cache directory so it stays inside the test
        // sandbox.
        final File card = new File(app.getCacheDir(), "card/Android/data/" + app.getPackageName() + "/files");
        card.mkdirs();
        // Only getExternalFilesDirs is overridden. Index 0 stays the normal external folder and
        // index 1 is the card, so every other context call still reaches the real application.
        SettingActivity.context = new ContextWrapper(app) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                return new File[]{app.getExternalFilesDir(type), card};
            }
        };
        return card;
    }

    /**
     * The empty file sits one level down, in sub/, so a delete has to recurse into a child folder
     * before the top folder can go.
     */
    private static File video(File folder) throws IOException {
        File file = new File(folder, "sub/a.mp4");
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static Camera.CameraInfo camera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    /**
     * Clicks a button of the newest dialog, then runs queued main-looper tasks, so work posted by
     * the click (toasts, restarts) has happened before the assertions.
     */
    private static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With empty preferences the expected selection is back camera, internal save, quality 80 and
     * 30 fps. The 22.5 MB per minute matches 3,000,000 bits per second × 60 s ÷ 8.
     */
    @Test
    public void opensWithDefaults() {
        SettingActivity activity = open();

        assertEquals(R.id.ocamera, checked(activity, R.id.radiogroup7));
        assertEquals(R.id.insave, checked(activity, R.id.radiogroup2));
        assertEquals(R.id.picQuality80, checked(activity, R.id.radiogroup));
        assertEquals("Quality 80　1 minute:　　22.5 MB", text(activity, R.id.textCapa));
        assertEquals(R.id.fps30, checked(activity, R.id.radiogroup3));
        assertFalse(((CompoundButton) activity.findViewById(R.id.switchButton)).isChecked());
    }

    @Test
    public void opensWithSavedSettings() {
        // sfocamera=1 selects the front camera, and shozonSaki=1 selects outside storage. The
        // times 9:05 and 17:30 must reach both the labels, with minutes zero-padded, and the four
        // pickers.
        prefs("DATA").edit().putInt("sfocamera", 1).commit();
        prefs("sDATA1").edit().putInt("sinputTime", 1).putInt("stimerSwitch", 1).putInt("shozonSaki", 1)
                .putInt("shTime", 9).putInt("smTime", 5).putInt("sshTime", 17).putInt("ssmTime", 30).commit();
        // A bitrate of 500000 maps to quality 50: 500,000 × 60 ÷ 8 = 3,750,000 bytes, shown as
        // 3.75 MB.
        prefs("sDATA2").edit().putInt("squolityNum", 500000).putInt("sfRate", 60).commit();

        SettingActivity activity = open();

        assertEquals(R.id.fcamera, checked(activity, R.id.radiogroup7));
        assertEquals(R.id.outsave, checked(activity, R.id.radiogroup2));
        assertEquals(R.id.picQuality50, checked(activity, R.id.radiogroup));
        assertEquals("Quality 50　1 minute:　　3.75 MB", text(activity, R.id.textCapa));
        assertEquals(R.id.fps60, checked(activity, R.id.radiogroup3));
        assertTrue(((CompoundButton) activity.findViewById(R.id.switchButton)).isChecked());
        assertEquals("Start  9:05", text(activity, R.id.pickerTextView));
        assertEquals("End  17:30", text(activity, R.id.pickerTextView2));
        assertEquals(9, ((NumberPicker) activity.findViewById(R.id.numPicker0)).getValue());
        assertEquals(5, ((NumberPicker) activity.findViewById(R.id.numPicker1)).getValue());
        assertEquals(17, ((NumberPicker) activity.findViewById(R.id.numPicker2)).getValue());
        assertEquals(30, ((NumberPicker) activity.findViewById(R.id.numPicker3)).getValue());
    }

    @Test
    public void showsFreeSpaceInMegabytes() {
        // 2,000,000 free blocks of 4096 bytes are 8,192,000,000 bytes, past an int.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 3000000, 2000000, 2000000);
        // The card gets 512 available blocks: 512 × 4096 = 2,097,152 bytes, which is 2MB after
        // dividing by 1024 twice.
        File card = insertSdCard();
        ShadowStatFs.registerStats(card, 1024, 512, 512);

        SettingActivity activity = open();

        // 8,192,000,000 ÷ 1,048,576 = 7812.5. The expected 7812 shows the byte count kept its full
        // value and the fraction was dropped.
        assertEquals("Free space on the phone: 7812MB", text(activity, R.id.strageText1));
        assertEquals("Free space on the SD card: 2MB", text(activity, R.id.strageText2));

        // Without the card wrapper the test expects the SD label with no figure after it.
        SettingActivity.context = app;
        assertEquals("Free space on the SD card: ", text(open(), R.id.strageText2));
    }

    @Test
    public void privacyPolicyIsALink() {
        // The label must carry exactly one URLSpan and a LinkMovementMethod; without the movement
        // method the span would be drawn but a tap would not open it.
        TextView link = open().findViewById(R.id.textp);

        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        Spanned text = (Spanned) link.getText();
        assertEquals("Privacy policy", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
    }

    @Test
    public void timerSwitchIsSavedAtOnce() {
        // The switch is expected to write stimerSwitch as 1 or 0 on each change, without waiting
        // for the back key. Reading with -1 as the default proves a value was actually written.
        CompoundButton timer = open().findViewById(R.id.switchButton);

        timer.setChecked(true);
        assertEquals(1, prefs("sDATA1").getInt("stimerSwitch", -1));
        timer.setChecked(false);
        assertEquals(0, prefs("sDATA1").getInt("stimerSwitch", -1));
    }

    @Test
    public void qualityShowsItsSizeAndBackKeySavesItsBitrate() {
        SettingActivity activity = open();

        // Quality 100 stands for bitrate 5,000,000: 5,000,000 × 60 ÷ 8 = 37,500,000 bytes, shown
        // as 37.5 MB. The label changes on the click, and the stored bitrate is checked after
        // back.
        activity.findViewById(R.id.picQuality100).performClick();
        assertEquals("Quality 100　1 minute:　　37.5 MB", text(activity, R.id.textCapa));

        pressBack(activity);
        assertEquals(5000000, prefs("sDATA2").getInt("squolityNum", 0));
    }

    @Test
    public void backKeySavesSettingsAndOpensMain() {
        // Registers a back camera at index 0 and a front one at index 1, so choosing the front
        // camera has a match. The test expects 1 here, and -1 when no front camera is registered.
        ShadowCamera.addCameraInfo(0, camera(Camera.CameraInfo.CAMERA_FACING_BACK));
        ShadowCamera.addCameraInfo(1, camera(Camera.CameraInfo.CAMERA_FACING_FRONT));
        SettingActivity activity = open();
        ((NumberPicker) activity.findViewById(R.id.numPicker0)).setValue(6);
        ((NumberPicker) activity.findViewById(R.id.numPicker1)).setValue(7);
        ((NumberPicker) activity.findViewById(R.id.numPicker2)).setValue(22);
        ((NumberPicker) activity.findViewById(R.id.numPicker3)).setValue(45);
        // outsave is expected to set shozonSaki to 1 and fps15 to set sfRate to 15. The picker
        // values go to shTime, smTime, sshTime and ssmTime, and sinputTime is expected as 1 after
        // the save.
        activity.findViewById(R.id.outsave).performClick();
        activity.findViewById(R.id.fps15).performClick();
        activity.findViewById(R.id.fcamera).performClick();

        pressBack(activity);

        SharedPreferences times = prefs("sDATA1");
        assertEquals(1, times.getInt("sinputTime", 0));
        assertEquals(1, times.getInt("shozonSaki", 0));
        assertEquals(6, times.getInt("shTime", 0));
        assertEquals(7, times.getInt("smTime", 0));
        assertEquals(22, times.getInt("sshTime", 0));
        assertEquals(45, times.getInt("ssmTime", 0));
        assertEquals(15, prefs("sDATA2").getInt("sfRate", 0));
        assertEquals(1, prefs("DATA").getInt("sfocamera", 0));
        // Besides saving, back is expected to start MainActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void frontCameraWithoutOneSavesMinusOne() {
        // No camera info is registered here, so the front choice finds no match and the test
        // expects -1 in sfocamera.
        SettingActivity activity = open();

        activity.findViewById(R.id.fcamera).performClick();
        pressBack(activity);

        assertEquals(-1, prefs("DATA").getInt("sfocamera", 0));
    }

    @Test
    public void deletesPhoneVideosOnOkOnly() throws IOException {
        // The plain application, so no card folder is offered; this test only clears the phone
        // folder under external storage.
        SettingActivity.context = app;
        // The device's MediaStore, which keeps the path that a delete names (Robolectric's own
        // deletes by row id only).
        final String[] deletedPath = new String[1];
        // Takes over the MediaStore authority for this test. delete joins the uri, selection and
        // first argument into one string and reports one row removed.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
            public int delete(Uri uri, String selection, String[] args) {
                deletedPath[0] = uri + " " + selection + " " + args[0];
                return 1;
            }
        });
        // INTempMovies under external storage is the folder the first clear button is expected to
        // empty.
        File folder = new File(Environment.getExternalStorageDirectory(), "INTempMovies");
        File kept = video(folder);
        SettingActivity activity = open();

        activity.findViewById(R.id.fclearButton1).performClick();
        // Cancel must leave the file in place; only the second attempt, confirmed with OK, removes
        // the whole folder.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(kept.exists());

        activity.findViewById(R.id.fclearButton1).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertFalse(folder.exists());
        // MediaStore rows are expected to be removed by path prefix, "_data like ?" with folder/%
        // as the argument, so files in subfolders match too.
        assertEquals(MediaStore.Files.getContentUri("external") + " _data like ? " + folder + "/%", deletedPath[0]);
        // After a confirmed delete the test expects the screen to start SettingActivity again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deletesSdCardVideos() throws Exception {
        // SDTempMovies sits inside the fake card folder, the second entry the wrapper returns.
        File folder = new File(insertSdCard(), "SDTempMovies");
        video(folder);
        SettingActivity activity = open();

        activity.findViewById(R.id.fclearButton2).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        assertFalse(folder.exists());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        // A folder that can't be listed (no permission, an I/O error) is left, without a crash.
        Method delete = SettingActivity.class.getDeclaredMethod("delete", File.class);
        // delete is private and static, so reflection reaches it and invoke takes null as the
        // receiver.
        delete.setAccessible(true);
        // video(folder) first puts a file back. The File passed in returns null from listFiles, as
        // java.io.File does when a folder can't be read, and delete must skip it without throwing.
        delete.invoke(null, new File(video(folder).getParent()) {
            @Override
            public File[] listFiles() {
                return null;
            }
        });
        assertTrue(folder.exists());
    }

    @Test
    public void withoutSdCardDeleteShowsToast() {
        // Without the card wrapper, confirming the SD delete is expected to show the sdinfo toast
        // instead of deleting.
        SettingActivity.context = app;
        SettingActivity activity = open();

        activity.findViewById(R.id.fclearButton2).performClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        assertEquals(app.getString(R.string.sdinfo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void availableSizeOfAFolder() {
        File folder = app.getFilesDir();
        // Registers 100 total, 50 free and 25 available blocks. The result must use the available
        // count, 25 × BLOCK_SIZE, not the free one.
        ShadowStatFs.registerStats(folder, 100, 50, 25);

        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, SettingActivity.getAvailableSize(folder.getPath()));
        // A null path yields -1 instead of an exception.
        assertEquals(-1, SettingActivity.getAvailableSize(null));
    }

    @Test
    public void leavingForAnotherAppFinishes() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();

        // userLeaving fires onUserLeaveHint, as pressing Home does; the screen is expected to
        // finish rather than stay behind in the back stack.
        controller.userLeaving();

        assertTrue(controller.get().isFinishing());
    }
}
