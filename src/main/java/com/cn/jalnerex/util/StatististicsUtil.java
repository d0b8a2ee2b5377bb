package com.cn.jalnerex.util;

public class StatististicsUtil {

	/**
	 * Turns counts into angles summing to 360: {1,3} gives {90,270}. All zero counts give zero
	 * angles. Null or empty input returns null.
	 */
	public static float[] computeCircle(int[] numbers){
		if(null!=numbers&&numbers.length>=1){
			float circles[] = new float[numbers.length];
			int count_number = 0;
			for (int i = 0; i < numbers.length; i++) {
				count_number+=numbers[i];
			}
			for (int j = 0; j < numbers.length; j++) {
				circles[j] = count_number == 0 ? 0 : (float) (numbers[j]*1.0/count_number*360);
			}
			return circles;
		}else{
			return null;
		}
		
	}
	
}
