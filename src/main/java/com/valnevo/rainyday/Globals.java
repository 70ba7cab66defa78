/*
 * Lazily created singleton; getInst is synchronized so concurrent first calls get one instance. It
 * holds adDelayTimer, which starts at 60.
 */
package com.valnevo.rainyday;

public class Globals {
	
	 private static Globals instance;
	 public static synchronized Globals getInst() {
        if (instance == null) {
          instance = new Globals();
        }
        return instance;
    }
    private Globals() {
      
    }

    float adDelayTimer = 60;
    
    
}
