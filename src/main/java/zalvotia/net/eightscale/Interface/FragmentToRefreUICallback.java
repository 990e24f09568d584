/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package zalvotia.net.eightscale.Interface;

public interface FragmentToRefreUICallback {

}
