/*
 * Common contract for the file-backed data singletons, which reread their source on reloadData.
 */
package ch.nth.infogate.data.holders;

public interface BaseDataHolder {
    void reloadData();
}
