/*
 * Marker type for any event passed to status effects through applyAction.
 */
package model.status;

public interface StatusAction {
}
