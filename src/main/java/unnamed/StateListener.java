package unnamed;

/**
 * 对话框的回应：onStart 是确定/是，onStop 是否。
 */
public interface StateListener {
    void onStart();

    void onStop();
}
