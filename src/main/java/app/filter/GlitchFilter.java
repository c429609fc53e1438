/*
 * Shifts horizontal stripes of the input image sideways for a glitch look, and the stripe layout
 * changes with progress. A shared table of random band edges is filled once, when the class loads.
 * setProgress picks one row of that table, or a fixed layout at exactly 0.5, copies it into three
 * two-element arrays and uploads them as the r1, r2 and r3 uniforms. Both setProgress and
 * onInitialized upload through the locations that onInit reads from the compiled program.
 */
package app.filter;

import effect.EffectLayer;

import android.opengl.GLES20;

public class GlitchFilter extends EffectLayer {

    /**
     * Each range is a (start, end) pair in texture y. The arrays are overwritten in place and sent
     * again after every change.
     */
    private float[] range1 = new float[2];
    private float[] range2 = new float[2];
    private float[] range3 = new float[2];

    private int r1Location;
    private int r2Location;
    private int r3Location;

    // Per progress step: three random, increasing (start, end) bands along y
    private static float[] stripeTable = new float[50*6];
    static{
        // Each of the 50 rows adds a random step in [0, 0.29) to the previous edge, so the six
        // edges never decrease. The last edge can reach 1.74, so later bands may sit partly or
        // wholly above y = 1 and match no fragment. The table is built once per class load and is
        // shared by every instance.
        for(int i=0;i<50;i++){
            int offset=i*6;
            stripeTable[offset] = (float) Math.random()*0.29f;
            stripeTable[offset+1] = (float) (stripeTable[offset]+Math.random()*0.29f);
            stripeTable[offset+2] = (float) (stripeTable[offset+1]+Math.random()*0.29f);
            stripeTable[offset+3] = (float) (stripeTable[offset+2]+Math.random()*0.29f);
            stripeTable[offset+4] = (float) (stripeTable[offset+3]+Math.random()*0.29f);
            stripeTable[offset+5] = (float) (stripeTable[offset+4]+Math.random()*0.29f);
        }
    }

    public GlitchFilter() {
        // The fragment shader tests y against the bands with strict inequalities. Inside r1 or r3
        // it samples at x - 0.08, and inside r2 at x + 0.08. Anywhere else, including a y exactly
        // on a band edge, it samples straight through.
        super("" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                " precision highp float;\n" +
                        " uniform sampler2D inputImageTexture;\n" +
                        " varying vec2 textureCoordinate;\n" +
                        "\n" +
                        " uniform vec2 r1;\n" +
                        " uniform vec2 r2;\n" +
                        " uniform vec2 r3;\n" +
                        "\n" +
                        "\n" +
                        " void main (void) {\n" +
                        "      float offset=0.08;\n" +
                        "      float y=textureCoordinate.y;\n" +
                        "\n" +
                        "       float direct=0.0;\n" +
                        "     if(y<r1.x){\n" +
                        "        direct=0.0;\n" +
                        "     }       else if(y>r1.x&&y<r1.y){\n" +
                        "        direct=-1.0;\n" +
                        "     }else if(y>r1.y&&y<r2.x){\n" +
                        "        direct=0.0;\n" +
                        "     }else if(y>r2.x&&y<r2.y){\n" +
                        "        direct=1.0;\n" +
                        "     }else if(y>r2.y&&y<r3.x){\n" +
                        "        direct=0.0;\n" +
                        "     }else if(y>r3.x&&y<r3.y){\n" +
                        "        direct=-1.0;\n" +
                        "    }     else{\n" +
                        "        direct=0.0;\n" +
                        "     }\n" +
                        "\n" +
                        "     vec4 color = texture2D(inputImageTexture, vec2(textureCoordinate.x+direct*offset,textureCoordinate.y));\n" +
                        "      gl_FragColor = color;\n" +
                        "\n" +
                        " }\n");

    }



    @Override
    public void onInit() {
        super.onInit();

        r1Location=GLES20.glGetUniformLocation(getProgram(),"r1");
        r2Location=GLES20.glGetUniformLocation(getProgram(),"r2");
        r3Location=GLES20.glGetUniformLocation(getProgram(),"r3");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        // Before any setProgress call all six values are zero, so every band is empty and the
        // image passes through unshifted.
        setFloatVec2(r1Location,range1);
        setFloatVec2(r2Location,range2);
        setFloatVec2(r3Location,range3);
    }

    @Override
    public void setProgress(float progress) {


        // Only exactly 0.5 takes this fixed layout; a value merely close to 0.5 still goes through
        // the table.
        if(progress==0.5){
            range1[0]=0.18f;
            range1[1]=0.4f;
            range2[0]=0.55f;
            range2[1]=0.7f;
            range3[0]=0.8f;
            range3[1]=0.9f;

            setFloatVec2(r1Location,range1);
            setFloatVec2(r2Location,range2);
            setFloatVec2(r3Location,range3);

            return ;
        }

        // Maps progress to a row at 50 rows per unit. For example, 0.3 gives 15, and because the
        // int cast truncates, 0.319 (15.95) also gives row 15.
        int index= (int) (progress*100/2);

        // Progress 1.0 gives 50, which clamps to 49. Progress -0.1 gives -5, which clamps to 0.
        if(index<0){
            index=0;
        }else if(index>=50){
            index=49;
        }

        // Row i starts at offset i*6, and its six edges are split in order into three (start, end)
        // pairs.
        range1[0]= stripeTable[index*6+0];
        range1[1]= stripeTable[index*6+1];
        range2[0]= stripeTable[index*6+2];
        range2[1]= stripeTable[index*6+3];
        range3[0]= stripeTable[index*6+4];
        range3[1]= stripeTable[index*6+5];


        setFloatVec2(r1Location,range1);
        setFloatVec2(r2Location,range2);
        setFloatVec2(r3Location,range3);

    }
}
