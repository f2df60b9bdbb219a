/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.garrilix.wifi.listener;

public interface SimpleListener {
}
