/* Stand-in for the gorden.rxbus2 event bus, written for this project: only the members this app calls. */
package gorden.rxbus2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a registered object as a handler for the events sent with {@link #code()}.
 * A method without parameters handles {@link RxBus#send(int)}; a method with one parameter
 * handles {@link RxBus#send(int, Object)} when the payload fits the parameter type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    int code();
}
