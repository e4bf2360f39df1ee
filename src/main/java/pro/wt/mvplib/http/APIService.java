/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package pro.wt.mvplib.http;

public interface APIService {

}
