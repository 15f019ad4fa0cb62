/*
 * Common contract for holders whose loaded data can be re-read on demand.
 */
package ch.nth.eurogate.common.data;

public interface BaseDataHolder {
    void reloadData();
}
