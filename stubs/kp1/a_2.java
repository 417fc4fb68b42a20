package kp1;

/**
 * Stand-in for the dependency-injection library's members injector, under the name the
 * project's generated injectors implement: sets the injected fields of an instance.
 */
public interface a_2<T> {
    void injectMembers(T instance);
}
