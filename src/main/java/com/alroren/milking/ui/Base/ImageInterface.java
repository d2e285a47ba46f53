/*
 * Declares an interface with no members, so implementing it adds nothing.
 */
package com.alroren.milking.ui.Base;

public interface ImageInterface {

}
