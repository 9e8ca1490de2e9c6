/*
 * Callback through which a selection menu reports its chosen filters as a map.
 */
package com.calsalor.main.nearby;

import java.util.Map;

public interface OnSelectChangeListener{
    public void onDataChange(Map m);
}
