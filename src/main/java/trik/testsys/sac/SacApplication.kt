/*
 * Starts the Spring Boot application, passing command-line arguments through unchanged.
 */
package trik.testsys.sac

import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication

@SpringBootApplication
class SacApplication

fun main(args: Array<String>) {
    runApplication<SacApplication>(*args)
}
