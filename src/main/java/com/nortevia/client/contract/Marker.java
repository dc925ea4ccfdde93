/*
 * Declares no methods, so implementing it only tags a class with this type.
 */
package com.nortevia.client.contract;

public interface Marker {
}
