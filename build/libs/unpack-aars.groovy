// Unpacks each AAR dependency: classes.jar and libs/*.jar (with their .kotlin_module files) into target/classes (test scope into
// target/test-aar-classes), res/ into target/aar/<n>/res, and lists the res folders and manifest
// packages in overlay order for aapt.
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

def target = new File(project.build.directory)
def classes = new File(project.build.outputDirectory)
def testClasses = new File(target, 'test-aar-classes')
def aarDir = new File(target, 'aar')
def resDirs = []
def packages = []

def unjar = { InputStream input, File into ->
    def zip = new ZipInputStream(input)
    for (def e = zip.nextEntry; e != null; e = zip.nextEntry) {
        if (e.directory || (e.name.startsWith('META-INF/') && !e.name.endsWith('.kotlin_module'))) continue
        def out = new File(into, e.name)
        out.parentFile.mkdirs()
        out.withOutputStream { it << zip }
    }
}

project.artifacts.findAll { it.type == 'aar' }.eachWithIndex { artifact, i ->
    def zip = new ZipFile(artifact.file)
    def into = artifact.scope == 'test' ? testClasses : classes
    def res = new File(aarDir, "$i/res")
    zip.entries().each { e ->
        if (e.name == 'classes.jar' || (e.name.startsWith('libs/') && e.name.endsWith('.jar'))) {
            unjar(zip.getInputStream(e), into)
        } else if (e.name.startsWith('res/') && !e.directory) {
            def out = new File(aarDir, "$i/" + e.name)
            out.parentFile.mkdirs()
            out.withOutputStream { it << zip.getInputStream(e) }
        } else if (e.name == 'AndroidManifest.xml' && artifact.scope != 'test') {
            packages << (zip.getInputStream(e).text =~ /package="([^"]+)"/)[0][1]
        }
    }
    if (res.isDirectory() && artifact.scope != 'test') resDirs << res.absolutePath
}
aarDir.mkdirs()
new File(aarDir, 'res-dirs.txt').text = resDirs.join('\n')
new File(aarDir, 'packages.txt').text = packages.unique().join(':')
