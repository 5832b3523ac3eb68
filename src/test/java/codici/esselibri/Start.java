/*
 * Launches the app as a launcher would, without naming any of its classes. It resolves and starts
 * the manifest's launcher activity, polls for the intent that activity starts next, then resolves
 * and starts that activity in turn. Finally it draws the window into a PNG file under target and
 * prints each step.
 */
package codici.esselibri;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way a launcher does: the manifest's launcher activity, then the activity its
 * intent resolves to, and saves a picture of that window. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // setPackage limits resolution to this app's own launcher entry.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo launcher = pm.resolveActivity(launch, 0).activityInfo;
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Started " + launcher.name);

        Intent next = null;
        // Polls up to 100 times at 100 ms intervals, about ten seconds, for the first activity to
        // start the next one.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        // MATCH_DEFAULT_ONLY resolves the way an implicit startActivity does, requiring the
        // default category.
        ActivityInfo target = pm.resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
        Activity main = Robolectric.buildActivity(Class.forName(target.name).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("Started " + target.name);

        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. The native graphics mode makes draw
        // produce real pixels.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        File file = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }
}
