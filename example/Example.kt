fun main() { println("hi") }
