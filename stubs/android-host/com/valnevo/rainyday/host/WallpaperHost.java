// Android's part for the wallpaper under Robolectric, which creates services but attaches no
// wallpaper engine and has no GPU or EGL. Like the system, it makes an engine, attaches it (as a
// preview), hands it a surface, draws frames through libGDX's renderer with a stand-in GL and
// passes touches to the engine. libGDX's own GL thread waits harmlessly: its surface never gets a
// size. Robolectric's MediaPlayer knows no media until told, so R.raw.lock's length is read from
// its WAV header and given to it.
package com.valnevo.rainyday.host;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.valnevo.rainyday.LiveWallpaper;
import com.valnevo.rainyday.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.microedition.khronos.opengles.GL10;

public class WallpaperHost {
    public final LiveWallpaper service;
    public final WallpaperService.Engine engine;
    private final GLSurfaceView.Renderer renderer;
    private final GL10 gl = StandInGL.create();

    public WallpaperHost(int width, int height) {
        final int lockMillis = soundMillis(RuntimeEnvironment.getApplication(), R.raw.lock);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(lockMillis, 0));
        service = Robolectric.setupService(LiveWallpaper.class);
        engine = service.onCreateEngine();
        Object connection = allocate(ReflectionHelpers.loadClass(WallpaperService.class.getClassLoader(),
                "android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(connection, "mIsPreview", true);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", connection);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        renderer = (GLSurfaceView.Renderer) service.getLiveWallpaper().getGraphics();
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, width, height);
    }

    public ApplicationListener listener() {
        return service.getLiveWallpaper().getListener();
    }

    public void frame() {
        renderer.onDrawFrame(gl);
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        engine.onTouchEvent(event);
        event.recycle();
    }

    /** A finger down at (x, y) from the top left, a frame, the finger up, a frame. */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    private static int soundMillis(Context context, int rawId) {
        byte[] header = new byte[44];
        try (DataInputStream in = new DataInputStream(context.getResources().openRawResource(rawId))) {
            in.readFully(header);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
    }

    private static Object allocate(Class<?> type) {
        try {
            Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            Object theUnsafe = unsafe.get(null);
            return theUnsafe.getClass().getMethod("allocateInstance", Class.class).invoke(theUnsafe, type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
