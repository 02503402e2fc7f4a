/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package header;

public class java {

}
