/*
 * Stand-in for UpdateAppUtils (listener.OnBtnClickListener): told when a button of the update
 * dialog is tapped. Return true to keep the dialog open, false to let it close.
 */
package listener;

public interface OnBtnClickListener {

    boolean onClick();
}
