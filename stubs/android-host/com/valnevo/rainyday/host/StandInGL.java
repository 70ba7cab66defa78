// Stand-in for the GPU's OpenGL ES 1.1 (a device, which Robolectric does not have): it takes every
// GL10 and GL11 call and draws nothing. It answers glGetString with version strings and hands out
// fresh names from glGenTextures and glGenBuffers, since libGDX refuses a name of 0.
package com.valnevo.rainyday.host;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class StandInGL {
    private StandInGL() {
    }

    public static GL10 create() {
        final int[] lastName = {0};
        return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGetString")) {
                        return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES-CM 1.1 (stand-in)" : "stand-in";
                    }
                    if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
                        int count = (Integer) args[0];
                        for (int i = 0; i < count; i++) {
                            if (args[1] instanceof IntBuffer) {
                                IntBuffer names = (IntBuffer) args[1];
                                names.put(names.position() + i, ++lastName[0]);
                            } else {
                                ((int[]) args[1])[(Integer) args[2] + i] = ++lastName[0];
                            }
                        }
                    }
                    if (name.equals("equals")) return proxy == args[0];
                    if (name.equals("hashCode")) return System.identityHashCode(proxy);
                    if (name.equals("toString")) return "stand-in GL";
                    Class<?> type = method.getReturnType();
                    if (type == int.class) return 0;
                    if (type == boolean.class) return false;
                    return null;
                });
    }
}
