/*
 * Fieldless event class; an instance carries nothing but its type.
 */
package com.garrilix.wifi.bean;

public class GetTaskListEvent {
}
