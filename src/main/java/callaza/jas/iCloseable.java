package callaza.jas;

/**
 * close method를 통해 오픈된 정보 종료할 필요가 있는 경우에 상용함
 */
public interface iCloseable {
    /**
     * Lets callers ask whether close() has already taken effect.
     */
    boolean isClosed();
    void close();
}
