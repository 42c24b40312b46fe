/*
 * Outcome of a register call: a success flag (false by default) and a message (empty by default).
 */
package melmetor.protaxi.passenger;

class registerResult {
    Boolean isSuccess = false;
    String msg = "";
}
