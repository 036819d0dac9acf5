/*
 * Empty interface; WidgetLineaLayout only stores an instance of it.
 */
package org.ralvoto.controller7.widget;

public interface LayoutCallback {
}
