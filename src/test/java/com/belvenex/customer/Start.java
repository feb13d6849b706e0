package com.belvenex.customer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the app as the manifest declares it, against the stub server, and opens the
 * launcher (no argument), the activity that a VIEW intent of -Duri=... resolves to, or the
 * activity that -Dactivity=... names. Run by `mvn test -Dtest=Start [-Duri=...|-Dactivity=...]`;
 * the normal test run leaves it out (not named *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Rule
    public StubRule stub = new StubRule();

    @Test
    public void start() throws Exception {
        String uri = System.getProperty("uri", "");
        String activity = System.getProperty("activity", "");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = !activity.isEmpty()
                // by its component, as `am start -n` does
                ? new Intent().setClassName(pkg, activity.startsWith(".") ? pkg + activity : activity)
                : uri.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(pkg);
        Activity shown = null;
        // an activity that the shown one starts comes to the front, as on the phone
        while (intent != null) {
            ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                throw new IllegalArgumentException("No activity for " + intent);
            }
            System.out.println("START " + ri.activityInfo.name + " " + intent);
            ActivityController<? extends Activity> started = Robolectric.buildActivity(
                    Class.forName(ri.activityInfo.name).asSubclass(Activity.class), intent).create();
            if (started.get().isFinishing()) {
                // as on the phone, an activity that finishes in onCreate is not resumed
                System.out.println("CLOSED " + ri.activityInfo.name);
                break;
            }
            shown = started.start().postCreate(null).resume().visible().get();
            StubRule.await(Long.getLong("seconds", 5) * 1000, () -> false);
            intent = shadowOf(shown).getNextStartedActivity();
        }
        if (shown == null) {
            return;
        }
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + shown.getClass().getName() + " " + png.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("TEXT " + ((TextView) v).getText());
        } else if (v instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) v).getLastLoadDataWithBaseURL();
            System.out.println("PAGE " + (page == null ? shadowOf((WebView) v).getLastLoadedUrl() : page.baseUrl));
            if (page != null) {
                System.out.println("TEXT " + page.data.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
