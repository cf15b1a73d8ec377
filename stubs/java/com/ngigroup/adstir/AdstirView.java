/*
 * Stand-in for the adstir ad SDK's banner view, which is not served. The app only declares a field of
 * this type.
 */
package com.ngigroup.adstir;

public class AdstirView {
}
