/*
 * Calls trigger on the given writer as soon as it is constructed.
 */
package com.veltetia;

class LayoutTrigger {
    LayoutTrigger(DataWriter writer) {
        writer.trigger();
    }
}
