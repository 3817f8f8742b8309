/*
 * Empty marker interface; implementing it adds no behaviour.
 */
package app.list.core;

public interface LifecycleMarker {
    
}
