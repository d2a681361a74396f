/*
 * Steps of a deletion, from INIT through validation, authorization, deletion and waiting to DONE.
 */
package com.rennovio.metasys.command.deletion;

enum DeletePhase {
  INIT, VALIDATION, AUTHORIZATION, DELETION, WAITING, DONE
}
