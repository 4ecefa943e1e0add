package com.belvevio.moussa.music;

import java.util.Random;

public class EDYUtil {
	
	// Inclusive on both ends: getRandom(0, 2) returns 0, 1 or 2.
	public static int getRandom(int _min, int _max) {
		return new Random().nextInt(_max - _min + 1) + _min;
	}
}
