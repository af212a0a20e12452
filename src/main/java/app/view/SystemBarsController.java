package app.view;

public abstract class SystemBarsController {

    /** 시스템 바 제어: hide 는 숨기기, showBarsBySwipe 는 쓸어 올리면 잠깐 보이게, show 는 다시 보이기. */
    public abstract void hide();

    public abstract void showBarsBySwipe();

    public abstract void show();
}
