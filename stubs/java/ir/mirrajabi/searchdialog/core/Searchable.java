// Stand-in for ir.mirrajabi search-dialog's core.Searchable (JitPack only, not served): an item the
// search dialog lists by its title.
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
