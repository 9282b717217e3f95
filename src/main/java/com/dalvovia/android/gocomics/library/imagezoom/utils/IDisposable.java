/*
 * One-method contract for objects that can be torn down via dispose().
 */
package com.dalvovia.android.gocomics.library.imagezoom.utils;

public interface IDisposable {
	public void dispose();
}
