/*
 * Declares an empty class with no fields or methods.
 */
package com.torneren.tvfotball.util;

public class AAAutoReloadTimerTask 
{
	
}
