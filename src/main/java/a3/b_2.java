package a3;

public abstract class b_2 {

    /** 시스템 바 제어(app.view.n1/o1): F 는 숨기기, x 는 쓸어 올리면 잠깐 보이게, H 는 다시 보이기. */
    public abstract void F();

    public abstract void x();

    public abstract void H();
}
