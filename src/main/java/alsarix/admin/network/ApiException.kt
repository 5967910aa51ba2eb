/*
 * Unchecked exception that carries an HTTP status alongside its message.
 */
package alsarix.admin.network

import io.ktor.http.HttpStatusCode

public class ApiException(
  message: String,
  public val status: HttpStatusCode,
) : RuntimeException(message)
