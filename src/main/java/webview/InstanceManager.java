package webview;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Dart 쪽이 아는 네이티브 인스턴스들. 같은 객체(equals 가 아닌 동일성)로만 찾는다.
 */
public final class InstanceManager {

    private final Set<Object> instances = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));

    /** 네이티브 쪽에서 만든 인스턴스를 등록한다. */
    public void addHostCreatedInstance(Object instance) {
        instances.add(instance);
    }

    public boolean containsInstance(Object instance) {
        return instances.contains(instance);
    }
}
