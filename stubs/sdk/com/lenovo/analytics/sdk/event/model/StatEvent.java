// Stand-in for the Lenovo analytics SDK's StatEvent: a statistics event; callers only create it.
package com.lenovo.analytics.sdk.event.model;

public class StatEvent {
}
