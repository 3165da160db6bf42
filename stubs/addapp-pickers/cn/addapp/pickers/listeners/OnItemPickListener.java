// Stand-in for the Android-Pickers library's OnItemPickListener (cn.addapp.pickers.listeners), which
// no registry serves: gets SinglePicker's choice when the user confirms.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
