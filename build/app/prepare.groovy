// Before the compile: a copy of kotlin-android-extensions whose shaded com.intellij names are
// mapped back for the unshaded compiler that kotlin-maven-plugin runs; R and resources.ap_ from
// aapt; Robolectric's test_config.properties.
import java.util.jar.JarFile
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

def target = new File(project.build.directory)
def root = new File(project.basedir, '../..').canonicalFile
def main = new File(root, 'src/main')
target.mkdirs()

def plugin = new File(session.localRepository.basedir,
        "org/jetbrains/kotlin/kotlin-android-extensions/${project.properties['kotlin.version']}/" +
        "kotlin-android-extensions-${project.properties['kotlin.version']}.jar")
def shaded = 'org/jetbrains/kotlin/com/intellij/'
def remapper = new Remapper() {
    String map(String name) { name.startsWith(shaded) ? name.substring('org/jetbrains/kotlin/'.length()) : name }
}
def jar = new JarFile(plugin)
new ZipOutputStream(new FileOutputStream(new File(target, 'kotlin-android-extensions.jar'))).withCloseable { out ->
    jar.entries().each { e ->
        if (e.directory) return
        def bytes = jar.getInputStream(e).bytes
        if (e.name.endsWith('.class')) {
            def writer = new ClassWriter(0)
            new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0)
            bytes = writer.toByteArray()
        }
        out.putNextEntry(new ZipEntry(e.name))
        out.write(bytes)
        out.closeEntry()
    }
}

def aar = new File(root, 'build/libs/target/aar')
def rDir = new File(target, 'generated-sources/r')
rDir.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', "$main/AndroidManifest.xml", '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', rDir.path, '-F', apk.path, '-S', "$main/res"]
new File(aar, 'res-dirs.txt').readLines().findAll { it }.each { cmd += ['-S', it] }
cmd += ['-A', "$main/assets", '--extra-packages', new File(aar, 'packages.txt').text.trim()]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed: $err")

def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$apk
android_merged_assets=$main/assets
android_custom_package=${project.properties['app.package']}
"""
