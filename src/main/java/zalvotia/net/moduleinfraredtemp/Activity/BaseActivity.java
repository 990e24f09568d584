/*
 * Declares an empty class with no fields, methods or superclass.
 */
package zalvotia.net.moduleinfraredtemp.Activity;

public class BaseActivity {
}
