/*
 * A single no-argument refresh callback; each implementer defines what refreshing does.
 */
package com.nortevia.client.contract;

public interface Refreshable {
    void refresh();
}
