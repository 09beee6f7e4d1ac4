package com.zenbedor.yiya.adapter;

/**
 * Supplies the starting sweep of a progress circle, in degrees. MyStudyAdapter returns values from
 * 0 to 354.
 */
interface DegreeInitCallback {
	 
    /**
     * initial degree of the progress circle
     */
    public abstract float initDegree();
}
