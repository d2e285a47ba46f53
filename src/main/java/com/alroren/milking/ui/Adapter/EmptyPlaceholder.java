/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alroren.milking.ui.Adapter;

class EmptyPlaceholder {
	}
